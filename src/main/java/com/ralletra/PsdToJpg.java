/*
 * Entry point: passes the raw command-line arguments to ImageConversionParams, picks a service
 * from the input path, and starts the conversion.
 */
package com.ralletra;

import com.ralletra.model.ImageConversionParams;
import com.ralletra.service.ConversionService;

import java.util.Arrays;
import java.util.List;

public class PsdToJpg {

	public static void main(String[] args) {
		List<String> parameters = Arrays.asList(args);

		ImageConversionParams conversionParams = new ImageConversionParams(parameters);

		ConversionService service = OperationMode.basedOnPathType(conversionParams.getInputPath());

		service.startConversionProcess(conversionParams);

	}

}

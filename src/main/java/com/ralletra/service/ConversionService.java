/*
 * Declares one entry point that runs a conversion from already-parsed parameters.
 */
package com.ralletra.service;

import com.ralletra.model.ImageConversionParams;

public interface ConversionService {

    void startConversionProcess(ImageConversionParams imageConversionParams);

}

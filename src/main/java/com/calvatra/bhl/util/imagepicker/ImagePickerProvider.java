package com.calvatra.bhl.util.imagepicker;

import android.support.v4.content.FileProvider;

/**
 * 用于 FileProvider xml 配置
 */
public class ImagePickerProvider extends FileProvider {
}

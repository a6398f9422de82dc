/*
 * Generic result callback: success carries an arbitrary object, error a message.
 */
package com.calrenor;

/**
 * 通用回调接口
 */
public interface GoldSdkCallback {

	void success(Object object);

	void error(String text);
}

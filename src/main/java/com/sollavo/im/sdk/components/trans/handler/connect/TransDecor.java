/*
 * Implements ITransDecor with two byte helpers: one turns the header bytes found at a given offset
 * into an int length, and the other returns everything in the buffer after that offset plus the
 * remainder size.
 */
package com.sollavo.im.sdk.components.trans.handler.connect;

import com.sollavo.im.sdk.utils.local.ArrayCopyUtils;
import com.sollavo.im.sdk.utils.local.DataUtils;

public class TransDecor implements ITransDecor {
	@Override
	public int resolveDataLengthFromHeader(byte[] originBuffer, int orign) {
		byte[] bytes = ArrayCopyUtils.subBytes(originBuffer, orign, 18);
		return DataUtils.BYTE.byteToInt(bytes);
	}

	@Override
	public byte[] resolveRawDataToContent(byte[] contentBuffer, int orign, int remindSize) {
		// The slice runs from orign plus remindSize to the end of the buffer, so any bytes after
		// the content are included too.
		byte[] subBytes = ArrayCopyUtils.subBytes(contentBuffer, orign + remindSize, contentBuffer.length);
		return subBytes;
	}
}

/*
 * Request body with a single field, UploadId.
 */
package com.market.steel;

class Client_delete {
	public String UploadId;
}

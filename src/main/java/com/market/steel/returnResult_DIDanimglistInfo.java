/*
 * Holds one list of strings, PaymentCertUrl; Jackson skips unknown JSON properties when binding
 * it.
 */
package com.market.steel;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class returnResult_DIDanimglistInfo {

	public List<String> PaymentCertUrl;
}

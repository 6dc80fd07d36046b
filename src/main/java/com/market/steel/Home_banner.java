/*
 * Jackson target with three string fields; unknown JSON properties are skipped instead of failing
 * the parse.
 */
package com.market.steel;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class Home_banner {
	public  String Url;
	public String WebUrl;
	public String SubTitle;
}

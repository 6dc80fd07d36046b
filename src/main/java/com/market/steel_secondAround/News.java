/*
 * Jackson data holder for a news item; public fields bind by name, and unknown JSON fields are
 * skipped.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class News {
	public int Pseudocode;
	public String CreateOn;
	public String Description;
	public String ImgUrl;
	public String ImgName;
	public String SubTitle;
	public String DesImgUrl;
}

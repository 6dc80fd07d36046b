package com.market.clientCondition;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Home content item with subtitle, description, image fields and int pseudocode; unknown JSON
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Condition_homeList_item {
public String SubTitle;
public String Description;
public String DesImgUrl;
public String ImgName;
public String ImgUrl;
public int Pseudocode;
}

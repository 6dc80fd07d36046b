package com.market.clientCondition;

/**
 * Public-field holder pairing an image name with its image URL.
 */
public class Condition_homeList_imgList {
public String ImgName;
public String ImgUrl;
}

package com.market.clientCondition;

import java.util.List;

/**
 * Holds two lists: image entries and home page module entries.
 */
public class Condition_homeList {
public List<Condition_homeList_imgList> Img;
public List<Condition_homeList_homePage> MudulePage;
}

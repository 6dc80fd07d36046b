package com.market.clientCondition;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Home module with name, title, sort order, content items and a pseudocode string; unknown JSON
 * properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Condition_homeList_homePage {
public String ModuleName;
public String TitleName;
public int Sort;
public List<Condition_homeList_item> Contents;
public String Pseudocode;
}

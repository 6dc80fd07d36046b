package com.market.clientCondition;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Menu entry fields with name, file, icon, group, sort and status numbers; Jackson skips unknown
 * JSON properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Condition_MenuList {
public String MenuName;
public String FileName;
public String IconUrl;
public int MenuGroup;
public int Sort;
public int OrderStatus;
public int InvoiceStatus;
public int Pseudocode;
}

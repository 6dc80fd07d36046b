package com.market.clientCondition;

import com.market.returnResult.Result_Classification_SonList;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Named class entry with a nested SonList, an event type and a key. Jackson skips unknown JSON
 * properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Condition_classList {
public String Name;
public List<Result_Classification_SonList> SonList;
public int EventType;
public String Key;
}

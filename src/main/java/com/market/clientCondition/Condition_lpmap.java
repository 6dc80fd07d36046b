package com.market.clientCondition;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Map id with show name and icon URL; Jackson ignores unknown properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Condition_lpmap {
public String MapId;
public String ShowName;
public String IconUrl;
}

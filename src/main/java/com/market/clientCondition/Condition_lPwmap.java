package com.market.clientCondition;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Map id with a remark; Jackson ignores unknown JSON properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Condition_lPwmap {
public String MapId;
public String Remark;
}

package com.market.clientCondition;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Company id, name and taxpayer number; Jackson ignores any unknown JSON properties.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Condition_Result_company {
	public String UserCompanyId;
	public String CompanyName;
	public String TaxpayerNumber;
}

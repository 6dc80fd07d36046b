/*
 * Holds CreditsValue, CreditsRemark, CreateOn and RelationSourceTypeName as strings.
 */
package com.market.steel;

class point_receiver {

	public String CreditsValue;
	public String CreditsRemark;
	public String CreateOn;
	public String RelationSourceTypeName;
}

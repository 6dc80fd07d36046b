/*
 * Invoice details read from JSON with unknown fields ignored: company, invoiced amount and weight,
 * calculated weight and a remark, all as strings.
 */
package com.market.steel_secondAround;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
class returnData {
public String CompanyName;    //公司名称
public String InvoicingMoney; //开票金额
public String InvoicingWeight;  //开票重量
public String TotalPieceWeight;  //理算重量
public String Remark;       //发票备注
}

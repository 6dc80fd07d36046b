/*
 * Groups a work order code, integer status and user id as fields.
 */
package com.market.steel_secondAround;

/**
 * 查询订单处理状态json请求类
 */
class Client_processing{
	public String ProcessingCode;//工单号
	public int OrderProcessingStatus;
	public String UserId;
}

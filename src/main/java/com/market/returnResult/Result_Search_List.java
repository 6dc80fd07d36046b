package com.market.returnResult;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result_Search_List {
	
	
	/**
	 * An absent numeric key leaves Amount, PieceNumber, SumWeight or UnitPrice at 0 rather than
	 * null.
	 */
	public int Amount;	//是 数量
	
	public String CategoryName;	//是 品名
	
	public String MaterialName;	//是 材质
	
	public int PieceNumber;
	
	public String PieceWeight;	//是 件重
	
	public String ProductId;	//是 搜索那条记录的id
	
	public String SizeName;	//是 规格
	
	public String SteelMill;	//是 钢厂
	
	public int SumWeight;	//是 基数
	
	public int UnitPrice;	//是 单价
	
	public String WarehouseId;	//是 仓库
	
	
}

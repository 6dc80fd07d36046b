/*
 * Builds request envelopes for HttpHelper from the global UserBeans fields. ClientInfo carries the
 * device id and fixed client and request types, while the typed Condition holds the actual user
 * data.
 */
package com.market.tools;

import com.market.clientCondition.ClientInfo;
import com.market.clientCondition.Client_ShoppingCar;
import com.market.clientCondition.Condition_PostUserId;
import com.market.steel.UserBeans;

// Http请求构造器
public class HttpSender {

	public static Object UserId(){
		
		ClientInfo<Condition_PostUserId> object  = new ClientInfo<>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		// The envelope's UserId is the constant "1"; the signed-in user's id travels in the
		// Condition.
		object.UserId = "1";
		object.AppVersion = UserBeans.VersionName;
		
		Condition_PostUserId info = new Condition_PostUserId();
		info.UserId = UserBeans.UserId;
		info.Ip = UserBeans.ipAddress;
		info.EquipmentId = UserBeans.DeviceId;
		object.Condition = info;
		
		
		return object;
	}
	
	
	public static Object BuyerId(){
		// Unlike UserId, this envelope leaves AppVersion unset.
		ClientInfo<Client_ShoppingCar> object  = new ClientInfo<>();
		object.ClientId = UserBeans.DeviceId;
		object.ClientType = 1;
		object.RequestType = 2;
		object.UserId = "1";
		
		Client_ShoppingCar info = new Client_ShoppingCar();
		info.BuyerId = UserBeans.UserId;
		object.Condition = info;
		
		
		return object;
	}
}

// Part of the shop server stand-in (see ShopServer): registers every controller's actions.
package shopserver;

final class Controllers {

	private Controllers() {
	}

	static void registerAll(ShopServer server) {
		LoginController.register(server);
		HomeController.register(server);
		SpotGoodController.register(server);
		GoodsComparController.register(server);
		MenuMapController.register(server);
		ExpressController.register(server);
		ShopCarController.register(server);
		OrderController.register(server);
		UserController.register(server);
		PurchaseInvoiceController.register(server);
		BalanceController.register(server);
	}
}

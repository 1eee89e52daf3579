// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers: the paths for store products, orders and their payment.
package backend;

final class StoreApi {

    private StoreApi() {
    }

    static void register(StubServer server) {
    }
}

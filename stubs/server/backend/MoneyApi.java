// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers: the paths for the doctor's info and price, bank card, balance, withdrawals, cash flow and points.
package backend;

final class MoneyApi {

    private MoneyApi() {
    }

    static void register(StubServer server) {
    }
}

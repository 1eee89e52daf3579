// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers: the paths for patients, their lists, pages, remarks, history and published suggestions.
package backend;

final class PatientsApi {

    private PatientsApi() {
    }

    static void register(StubServer server) {
    }
}

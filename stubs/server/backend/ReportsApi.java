// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers: the paths for patients' monthly records (PEF/FEV1, drug use, nebuliser, symptoms, ACT, diary) and the doctor's report figures.
package backend;

final class ReportsApi {

    private ReportsApi() {
    }

    static void register(StubServer server) {
    }
}

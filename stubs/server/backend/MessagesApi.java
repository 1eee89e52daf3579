// Stand-in for the app's backend server (the real server can't be had here), written from the
// app's callers: the paths for messages, consultation threads, replies, notices and the unread count.
package backend;

final class MessagesApi {

    private MessagesApi() {
    }

    static void register(StubServer server) {
    }
}

package com.dalvizo.asthmanagerdoc;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import backend.StubServer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts the stand-in backend once and points the app's base address at it (ApiClient keeps the
 * address it was built with), and waits for Retrofit callbacks on the main looper.
 */
public final class TestBackend {

    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("asthmanagerdoc.baseUrl", server.baseUrl());
            System.setProperty("asthmanagerdoc.uploadHost", "127.0.0.1:" + server.port());
            System.setProperty("asthmanagerdoc.fileBaseUrl", server.baseUrl() + "/files/");
        }
        return server;
    }

    /** The bytes served at an address (an uploaded file's), or fails when it serves none. */
    public static byte[] fetch(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            throw new AssertionError("nothing served at " + url, e);
        }
    }

    /** Runs one ApiClient call and returns its response, or fails on a network error or timeout. */
    public static <T> Response<T> call(Consumer<Callback<T>> request) {
        server();
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                result.set(response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.set(t);
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (result.get() instanceof Throwable) {
            throw new AssertionError("request failed", (Throwable) result.get());
        }
        if (result.get() == null) {
            throw new AssertionError("no answer from the stand-in backend");
        }
        @SuppressWarnings("unchecked")
        Response<T> response = (Response<T>) result.get();
        return response;
    }
}

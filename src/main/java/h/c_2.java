/*
 * Defines callbacks that receive a request together with stage data such as a fetcher, decoder,
 * options, size, bitmap or transition. Every method has an empty default body, so an implementer
 * overrides only the ones it needs. The constant b overrides nothing. The nested factory interface
 * c_3 maps a request to a listener, and its own constant b returns that same shared instance for
 * every request.
 */
package h;

import android.graphics.Bitmap;

import imagedecode.i_2;

import app.lifecycle.j_2;
import app.lifecycle.n_2;

import app.size.h_2;

public interface c_2 extends s.g_2.b_2 {
    /**
     * Points at the single instance of the nested class b_2, which has only a private constructor
     * and no other members.
     */
    b_2 a = b_2.a;
    // listener that ignores every event
    c_2 b = new c_2() {
    };

    @Override
    default void a(s.g_2 request, s.e_2 result) {
    }

    @Override
    default void b(s.g_2 request) {
    }

    @Override
    default void c(s.g_2 request) {
    }

    @Override
    default void d(s.g_2 request, n_2 result) {
    }

    default void e(s.g_2 request, String key) {
    }

    default void f(s.g_2 request, v.c_2 transition) {
    }

    default void g(s.g_2 request, i_2 fetcher, j_2 options, j.g_2 fetchResult) {
    }

    default void h(s.g_2 request, Object data) {
    }

    default void i(s.g_2 request, v.c_2 transition) {
    }

    default void j(s.g_2 request, m.i_2 decoder, j_2 options) {
    }

    default void k(s.g_2 request, i_2 fetcher, j_2 options) {
    }

    default void l(s.g_2 request, h_2 size) {
    }

    default void m(s.g_2 request, m.i_2 decoder, j_2 options, m.h_2 decodeResult) {
    }

    default void n(s.g_2 request, Bitmap bitmap) {
    }

    default void o(s.g_2 request, Object data) {
    }

    default void p(s.g_2 request, Object data) {
    }

    default void q(s.g_2 request, Bitmap bitmap) {
    }

    default void r(s.g_2 request) {
    }

    /**
     * Only the instance created on the next line can exist, because the constructor is private.
     */
    final class b_2 {
        static final b_2 a = new b_2();

        private b_2() {
        }
    }

    interface c_3 {
        a_2 a = a_2.a;
        // factory that always hands out the no-op listener
        c_3 b = request -> a(request);

        private static c_2 a(s.g_2 request) {
            return c_2.b;
        }

        /**
         * Implementations pick the listener for a given request. The b constant above ignores the
         * request entirely.
         */
        c_2 c(s.g_2 request);

        /**
         * Like b_2, it has only a private constructor, so the instance created on the next line is
         * the only one.
         */
        final class a_2 {
            static final a_2 a = new a_2();

            private a_2() {
            }
        }
    }
}

/*
 * Adapts a Writable through WritableAdapter into a g_2 after calling Trace.begin.
 * withOptionalScheduler hands that result to j with the database's scheduler, or returns it
 * unchanged when getScheduler gives null.
 */
package app.rx;

import app.diagnostics.Trace;

import app.operation.Writable;

import app.adapter.WritableAdapter;

import app.store.Database;

import rx.f_2;
import rx.g_2;

public final class RxAdapters {

    public static <T> g_2<T> asRxSingle2(Database db, Writable<T> writable) {
        Trace.begin("asRxSingle()");
        return withOptionalScheduler(db, g_2.b(WritableAdapter.adapt(writable)));
    }

    public static <T> g_2<T> withOptionalScheduler(Database db, g_2<T> single) {
        f_2 scheduler = db.getScheduler();
        return scheduler != null ? single.j(scheduler) : single;
    }
}

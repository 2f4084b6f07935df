/*
 * A process-wide event bus: posts go through one serialized subject to subscribers filtered by
 * class. Sticky posts are also kept per class so later subscribers get the latest one replayed.
 */
package com.selsalio.company.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线（RxJava 2），支持粘性事件：postSticky 的事件会留着，之后订阅的也能收到，直到 removeStickyEvent
 */
public class RxBus {

	private static volatile RxBus defaultInstance;
	/**
	 * Serialized so that onNext calls from several threads reach subscribers one at a time.
	 */
	private final Subject<Object> bus = PublishSubject.create().toSerialized();
	/**
	 * One sticky event per exact class; a newer post of the same class replaces the older one.
	 */
	private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<Class<?>, Object>();

	public static RxBus getDefault() {
		if (defaultInstance == null) {
			synchronized (RxBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new RxBus();
				}
			}
		}
		return defaultInstance;
	}

	/** 发送粘性事件 */
	public void postSticky(Object event) {
		stickyEvents.put(event.getClass(), event);
		bus.onNext(event);
	}

	/** 订阅某类事件，有这类粘性事件时先收到它 */
	public <T> Observable<T> toObservable(Class<T> eventType) {
		Observable<T> observable = bus.ofType(eventType);
		// The sticky event is looked up once, when the Observable is built, by the exact class;
		// events posted later arrive only through the live stream.
		Object event = stickyEvents.get(eventType);
		if (event != null) {
			return observable.mergeWith(Observable.just(eventType.cast(event)));
		}
		return observable;
	}

	public void removeStickyEvent(Class<?> eventType) {
		stickyEvents.remove(eventType);
	}
}

/*
 * Process-wide event bus built on a serialized PublishSubject: post sends any object, and
 * subscribers filter by class.
 */
package com.gartalin.zcg.meshmodule.ble.control;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {

    private final Subject bus;
    public RxBus(){
        bus =new SerializedSubject<>(PublishSubject.create());
    }
    private static volatile RxBus mInstance =null;

    /**
     * Double-checked locking on the volatile field creates the shared instance on the first call
     * and returns that instance afterwards.
     */
    public static RxBus getInstance(){
        RxBus rxBus =mInstance;
        if (rxBus==null){
            synchronized (RxBus.class){
                rxBus =mInstance;
                if (mInstance==null){
                    rxBus=new RxBus();
                    mInstance =rxBus;
                }
            }
        }
        return rxBus;
    }

    public void post(Object event){
        bus.onNext(event);
    }

    /**
     * ofType filters and casts, so subscribers get only events posted after they subscribe that
     * are instances of tClass.
     */
    public <T>Observable<T> toObserverable(Class <T> tClass){
        return bus.ofType(tClass);
    }
}

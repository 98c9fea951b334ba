/*
 * Worker thread that takes queued JavaScript callbacks one at a time and calls exec on each, which
 * hands the call to the handler. An interrupt ends the loop and the thread.
 */
package com.dorranix.app.market;

import android.os.Handler;
import android.webkit.WebView;

import java.util.concurrent.LinkedBlockingQueue;

public class WBoxJsCallbackQueueThread extends Thread {

    private Handler handler;
    private WebView wbox;

    private LinkedBlockingQueue<WBoxJsCallbackFunction> queue;

    public WBoxJsCallbackQueueThread(Handler handler, WebView wbox) {
        this.handler = handler;
        this.wbox = wbox;
        // At most 10 callbacks can wait; put blocks its caller while the queue is full.
        this.queue = new LinkedBlockingQueue<>(10);
    }

    public void put(WBoxJsCallbackFunction task) throws InterruptedException {
        this.queue.put(task);
    }

    public void run() {
        try {
            while (true) {
                WBoxJsCallbackFunction task = this.queue.take();
                task.exec();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

}

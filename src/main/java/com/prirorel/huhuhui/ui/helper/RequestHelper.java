package com.prirorel.huhuhui.ui.helper;

import com.prirorel.huhuhui.util.JSONUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the server: a PdTask holds one call's params, the DownLoadManager runs it and hands
 * the reply to the task's DownBack.
 */
public class RequestHelper {

    /**
     * DownLoadManager only ever calls onFinish; onUpdate is never called from here.
     */
    public interface DownBack {
        void onUpdate(PdTask t);

        /**
         * Called once per task on the worker thread; t.json is null when the request failed.
         */
        void onFinish(PdTask t);
    }

    public static class PdTask {
        public final DownBack downBack;
        public final String url;
        public JSONObject json;
        /**
         * Params keep insertion order and allow duplicate names; getParam returns the first one.
         */
        private final List<NameValuePair> params = new ArrayList<NameValuePair>();

        /**
         * owner, filePath, priority, tag, size and isPost keep the callers' form; a task is always
         * a form POST of its params to url, answered to downBack.
         */
        public PdTask(Object owner, DownBack downBack, String url, String filePath, int priority,
                      String tag, long size, boolean isPost) {
            this.downBack = downBack;
            this.url = url;
        }

        public void addParam(String name, String value) {
            params.add(new BasicNameValuePair(name, value));
        }

        public String getParam(String name) {
            for (NameValuePair pair : params) {
                if (pair.getName().equals(name)) {
                    return pair.getValue();
                }
            }
            return null;
        }

        /**
         * The list itself, not a copy: adding to it changes what the task sends.
         */
        public List<NameValuePair> getParams() {
            return params;
        }
    }

    /**
     * Runs each task on a background thread and calls its onFinish once, failures included.
     */
    public static class DownLoadManager {
        /**
         * A cached pool gives each waiting task a thread, so requests run side by side with no
         * upper bound.
         */
        private final ExecutorService executor = Executors.newCachedThreadPool();

        public void startTask(final PdTask task) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // json is set before onFinish runs, so t.json inside onFinish holds this
                    // reply. onFinish runs off the UI thread.
                    task.json = JSONUtil.getJstrFormNet(task.url, task.getParams(), null, 0);
                    task.downBack.onFinish(task);
                }
            });
        }
    }
}

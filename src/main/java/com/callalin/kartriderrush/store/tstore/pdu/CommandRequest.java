/*
 * Holds an immutable request made of a method name and a Parameter. The Parameter carries an app
 * id, an optional action and product ids, and both are built only through static factories.
 */
package com.callalin.kartriderrush.store.tstore.pdu;

import java.util.ArrayList;
import java.util.List;

public class CommandRequest {
    public final String method;
    public final Parameter param;

    private CommandRequest(String method, Parameter param) {
        this.method = method;
        this.param = param;
    }

    public static CommandRequest makeRequest(String method, Parameter param) {
        return new CommandRequest(method, param);
    }

    public static class Parameter {
        public final String appid;
        public final String action;
        public final List<String> product_id = new ArrayList<String>();

        /**
         * Copies each product id into product_id in order; a null array leaves the list empty.
         */
        private Parameter(String appid, String action, String... pids) {
            super();
            this.appid = appid;
            this.action = action;
            if (pids != null) {
                for (String pid : pids) {
                    product_id.add(pid);
                }
            }
        }

        private Parameter(String appid, String... pids) {
            super();
            this.appid = appid;
            this.action = null;
            if (pids != null) {
                for (String pid : pids) {
                    product_id.add(pid);
                }
            }
        }

        /**
         * Overload choice: makeParam("a", "x", "y") matches only this varargs form, so "x" and "y"
         * both become product ids and action stays null. makeParam("a", "buy", new String[]{"p"})
         * picks the three-argument form.
         */
        public static Parameter makeParam(String appid, String... pids) {
            return new Parameter(appid, pids);
        }

        public static Parameter makeParam(String appid, String action, String[] pids) {
            return new Parameter(appid, action, pids);
        }
    }
}

/*
 * Holds the parsed phone-and-code log-in reply as read-only fields: a status at the top, then data
 * with the token, the user and the user's transport kinds, where each kind carries only its
 * Chinese name. There are no setters. Field names double as JSON keys for Gson, except where
 * SerializedName gives another key, so renaming a field changes which key fills it.
 */
package com.teldalix.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the phone and code log-in: the token, the user and the user's transport kinds.
 */
public class AccountLoginJavaBean {
    private String status;
    /**
     * Gson leaves absent fields unset, so this is null when the reply has no data object; check it
     * before reading the token.
     */
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;
        private User user;
        /**
         * This is null rather than empty when the reply omits the list, because no initializer
         * gives it a default.
         */
        private List<Transport> transport;

        public String getToken() {
            return token;
        }

        public User getUser() {
            return user;
        }

        public List<Transport> getTransport() {
            return transport;
        }

        public static class User {
            private String _id;
            private String role;
            private String real_name;
            /**
             * The user's photo, sent as photo_url like in every other user reply.
             */
            @SerializedName("photo_url")
            private String touxiang;
            /**
             * This is a primitive, so a missing recommend key reads as false rather than null.
             */
            private boolean recommend;

            public String get_id() {
                return _id;
            }

            public String getRole() {
                return role;
            }

            public String getReal_name() {
                return real_name;
            }

            public String getTouxiang() {
                return touxiang;
            }

            public boolean isRecommend() {
                return recommend;
            }
        }

        public static class Transport {
            private String chn;

            public String getChn() {
                return chn;
            }
        }
    }
}

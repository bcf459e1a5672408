/*
 * Maps a fixed set of action names to a relative controller API path and an HTTP method. create
 * builds the path and resolves the method separately; an unknown name gives an empty path and
 * ERROR.
 */
package com.ralmefen.backend.api;

public class RequestHandlers {

    public enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE,
        ERROR
    }

    /**
     * Example: create("delete room", "7") gives "/api/rooms/7" with DELETE. Names that need an id
     * read args[0], so calling them with no argument throws ArrayIndexOutOfBoundsException.
     */
    public static RequestHandlerSettings create(String actionName, String... args) {
        String url = buildUrl(actionName, args);
        HttpMethod requestType = resolveMethod(actionName);
        return new RequestHandlerSettings(url, requestType);
    }

    private static String buildUrl(String actionName, String[] args) {
        if(actionName.equals("update device")) {
            return "/api/devices/" + args[0];
        }

        if(actionName.equals("create camera")) {
            return "/api/devices";
        }

        if(actionName.equals("get device")) {
            return "/api/devices/" + args[0];
        }

        if(actionName.equals("get plugin view name")) {
            // The name argument is put into the query without encoding.
            return "/api/plugins/getView?name=" + args[0] + "&type=" + "view";
        }

        if(actionName.equals("delete section")) {
            return "/api/sections/" + args[0];
        }

        if(actionName.equals("delete room")) {
            return "/api/rooms/" + args[0];
        }

        return "";
    }

    /**
     * Checks run in order, but each known name matches only one of them.
     */
    private static HttpMethod resolveMethod(String actionName) {
        if(isPost(actionName)) return HttpMethod.POST;
        if(isGet(actionName)) return HttpMethod.GET;
        if(isPut(actionName)) return HttpMethod.PUT;
        if(isDelete(actionName)) return HttpMethod.DELETE;
        return HttpMethod.ERROR;
    }

    private static boolean isPost(String actionName) {
        return actionName.equals("create camera");
    }

    private static boolean isGet(String actionName) {
        return actionName.equals("get device") || actionName.equals("get plugin view name");
    }

    private static boolean isPut(String actionName) {
        return actionName.equals("update device");
    }

    private static boolean isDelete(String actionName) {
        return actionName.equals("delete section") || actionName.equals("delete room");
    }
}

/*
 * Eagerly created singleton holding a mutable agent name; setAgentName changes what every
 * getInstance caller sees.
 */
package com.ralmefen.j.http;

public class UserAgent {

    private static UserAgent instance = new UserAgent();

    private String agentName = "Example Android";

    private UserAgent() {}

    public static UserAgent getInstance() {
        return instance;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }
}

/*
 * Holds a group id, an API key and two feature flags as a bean extending BeanBase. Values come
 * either all at once through the four-argument constructor or one at a time through the setters,
 * and neither path checks them.
 */
package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

public class Login extends BeanBase{

    private int groupId;
    private String apiKey;
    private boolean hasTour;
    private boolean hasGame;

    /**
     * Leaves groupId at 0, apiKey null and both flags false until the setters run.
     */
    public Login(){}

    public Login(int groupId, String apiKey, boolean hasTour, boolean hasGame){
        this.groupId = groupId;
        this.apiKey = apiKey;
        this.hasTour = hasTour;
        this.hasGame = hasGame;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public boolean isHasTour() {
        return hasTour;
    }

    public void setHasTour(boolean hasTour) {
        this.hasTour = hasTour;
    }

    public boolean isHasGame() {
        return hasGame;
    }

    public void setHasGame(boolean hasGame) {
        this.hasGame = hasGame;
    }

}

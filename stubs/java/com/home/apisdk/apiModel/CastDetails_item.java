/*
 * Replacement of the maker's API SDK (com.home.apisdk, not served), written from the app's calls: an output model.
 */
package com.home.apisdk.apiModel;

/**
 * One cast member of a title (an entry of the answer's cast_detail): the name and the person's
 * permalink.
 */
public class CastDetails_item {

    private String actorName = "";
    private String actor_permalink = "";

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public String getActor_permalink() {
        return actor_permalink;
    }

    public void setActor_permalink(String actor_permalink) {
        this.actor_permalink = actor_permalink;
    }
}

/*
 * Entity that holds its owning Land; Land.create sizes it to the padding strip.
 */
package com.melvevio.games.chickenrun;

import com.melvevio.games.platformerLib.Entity;

public class Roof extends Entity {

    public Land owner;

    public Roof(Land land) {
        super();
        owner = land;

    }
}

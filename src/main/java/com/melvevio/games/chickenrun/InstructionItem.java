package com.melvevio.games.chickenrun;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The item instruction overlay that Level can show; nothing creates one yet.
 */
public class InstructionItem extends Group {
    public void init() {
    }
}

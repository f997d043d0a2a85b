/*
 * Quick Settings tile that starts the floating-clock service when tapped.
 */
package com.valledor.clock.FloatWindow.service;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

/**
 * 描述：快捷设置界面开启服务的Tile
 */
public class SetService extends TileService {

    @Override
    public void onClick() {
        super.onClick();
        getQsTile().setState(Tile.STATE_ACTIVE); // 更新状态
        getQsTile().updateTile();
        // If TimeService is already running, this only delivers another start command; its
        // onCreate, which adds the floating window, does not run again.
        startService(new Intent(this, TimeService.class));
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        // Reset each time the panel shows the tile, so the active state set by a tap lasts only
        // until the panel is reopened.
        getQsTile().setState(Tile.STATE_INACTIVE); // 更新状态
        getQsTile().updateTile();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
    }

}

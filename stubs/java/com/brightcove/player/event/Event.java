// Stand-in for the Brightcove SDK's event.
package com.brightcove.player.event;

public class Event {
}

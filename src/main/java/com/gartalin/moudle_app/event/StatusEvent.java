/*
 * Empty event type with no fields; it carries meaning only through its class.
 */
package com.gartalin.moudle_app.event;

public class StatusEvent  {
}

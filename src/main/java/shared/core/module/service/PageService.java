/*
 * The event bus as the home pages see it: register(page, id) subscribes a page to an event id on
 * the same subscriber table EventSubscriber posts to.
 */
package shared.core.module.service;

import shared.core.ui.event.EventSubscriber;

public class PageService extends EventSubscriber {
}

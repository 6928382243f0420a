package com.welraro.service.chat;

import com.welraro.service.Service;

/**
 * Built by Services; no caller uses a member of it yet.
 */
public class ChatFetchService extends Service {
}

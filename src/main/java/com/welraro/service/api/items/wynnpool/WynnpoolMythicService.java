package com.welraro.service.api.items.wynnpool;

import com.welraro.service.Service;

/**
 * Built by Services; no caller uses a member of it yet.
 */
public class WynnpoolMythicService extends Service {
}

package com.welraro.service.api.items.nori;

import com.welraro.service.Service;

/**
 * Built by Services; no caller uses a member of it yet.
 */
public class NoriMythicService extends Service {
}

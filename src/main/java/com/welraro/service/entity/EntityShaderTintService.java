package com.welraro.service.entity;

import com.welraro.service.Service;

/**
 * Built by Services; no caller uses a member of it yet.
 */
public class EntityShaderTintService extends Service {
}

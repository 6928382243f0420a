// Stand-in for authlib's ProfileResult: the profile returned by a session-service lookup.
package com.mojang.authlib.yggdrasil;

import com.mojang.authlib.GameProfile;

public record ProfileResult(GameProfile profile) {
}

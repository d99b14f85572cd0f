/*
 * Turns imported share links or whole JSON configurations into stored ServerConfig records, and
 * later renders a stored record as the core's JSON configuration. An import goes through
 * importBatchConfig, then parseShareLink, then parseVmess, parseUri or parseShadowsocks, and
 * finally save. save stores the record in MmkvManager under a fresh id. getV2rayConfig returns a
 * custom configuration unchanged and otherwise builds a SOCKS inbound plus a "proxy" outbound,
 * which is the tag that V2RayServiceManager.queryStats counts.
 */
package com.ralterex.ang.util

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URI
import java.net.URLDecoder
import java.util.UUID

/**
 * id holds the UUID or password and security holds the cipher or encryption, depending on the
 * protocol; path also carries the gRPC service name. A non-empty fullConfig marks a custom
 * configuration.
 */
data class ServerConfig(
    val protocol: String,
    val remarks: String = "",
    val address: String = "",
    val port: Int = 0,
    val id: String = "",
    val alterId: Int = 0,
    val security: String = "",
    val network: String = "tcp",
    val headerType: String = "",
    val host: String = "",
    val path: String = "",
    val streamSecurity: String = "",
    val sni: String = "",
    val flow: String = "",
    val subscriptionId: String = "",
    val fullConfig: String = ""
)

object AngConfigManager {

    /** Stores each share link of [server] (one a line); returns how many were stored. */
    fun importBatchConfig(server: String?, subid: String, append: Boolean): Int {
        // Returning before the removal means blank input keeps the subscription's existing
        // servers.
        if (server.isNullOrBlank()) return 0
        // Without append, the subscription's old records are removed before the new ones are
        // saved, so the import replaces them.
        if (!append) MmkvManager.removeServerViaSubid(subid)
        var count = 0
        // Each line is parsed on its own, and a line that throws or gives null is skipped. For
        // example, three lines with one bad line return 2.
        server.lines().forEach { line ->
            val config = try {
                parseShareLink(line.trim())
            } catch (e: Exception) {
                null
            }
            if (config != null) {
                // Tagging the record with subid lets a later non-append import remove it.
                save(config.copy(subscriptionId = subid))
                count++
            }
        }
        return count
    }

    /** Stores [server] as it is when it is a whole V2Ray JSON configuration; returns 1, else 0. */
    fun appendCustomConfigServer(server: String?, subid: String): Int {
        if (server.isNullOrBlank()) return 0
        val json = try {
            JsonParser.parseString(server).asJsonObject
        } catch (e: Exception) {
            return 0
        }
        // Only a JSON object with an outbounds key counts, so {"inbounds":[]} returns 0.
        if (!json.has("outbounds")) return 0
        // A missing remarks value, or one that is an object, array or JSON null, gives "custom".
        val remarks = json.get("remarks")?.takeIf { it.isJsonPrimitive }?.asString ?: "custom"
        // The original text is stored rather than re-serialized JSON, so getV2rayConfig returns it
        // exactly as given.
        save(ServerConfig("custom", remarks, subscriptionId = subid, fullConfig = server))
        return 1
    }

    private fun save(config: ServerConfig) {
        // Each call makes a random 32-character key, so importing the same link twice makes two
        // records.
        val guid = UUID.randomUUID().toString().replace("-", "")
        MmkvManager.encodeServerConfig(guid, config)
        // Only a save made while nothing is selected changes the selection.
        if (MmkvManager.getSelectServer().isNullOrEmpty()) {
            MmkvManager.setSelectServer(guid)
        }
    }

    private fun parseShareLink(link: String): ServerConfig? {
        // Unknown schemes give null, while parser exceptions propagate to the caller.
        val config = when {
            link.startsWith("vmess://") -> parseVmess(link)
            link.startsWith("vless://") -> parseUri(link, "vless", "none", "")
            link.startsWith("trojan://") -> parseUri(link, "trojan", "", "tls")
            link.startsWith("ss://") -> parseShadowsocks(link)
            else -> null
        } ?: return null
        if (config.address.isEmpty() || config.port !in 1..65535 || config.id.isEmpty()) return null
        return config
    }

    private fun parseVmess(link: String): ServerConfig {
        // When decoding fails, Utils.decode yields "", which contains no JSON object, so
        // asJsonObject throws.
        val json = JsonParser.parseString(Utils.decode(link.removePrefix("vmess://"))).asJsonObject
        // A missing or JSON-null field reads as "", and a number reads as its string form.
        fun field(name: String) = json.get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""
        // A non-numeric port throws in toInt, while a bad aid just becomes 0. An empty scy or net
        // falls back to auto or tcp.
        return ServerConfig(
            protocol = "vmess",
            remarks = field("ps"),
            address = field("add"),
            port = field("port").toInt(),
            id = field("id"),
            alterId = field("aid").toIntOrNull() ?: 0,
            security = field("scy").ifEmpty { "auto" },
            network = field("net").ifEmpty { "tcp" },
            headerType = field("type"),
            host = field("host"),
            path = field("path"),
            streamSecurity = field("tls"),
            sni = field("sni")
        )
    }

    private fun parseUri(link: String, protocol: String, encryption: String, streamSecurity: String): ServerConfig {
        val uri = URI(link)
        // Each pair splits on its first '=' and its value is URL-decoded, so '+' becomes a space.
        // Pairs without '=' are dropped, and a repeated key keeps its last value.
        val query = (uri.rawQuery ?: "").split("&").filter { "=" in it }.associate {
            val (key, value) = it.split("=", limit = 2)
            key to URLDecoder.decode(value, "UTF-8")
        }
        // Link parameters override the per-scheme defaults passed in, which are none for vless
        // encryption and tls for trojan security.
        return ServerConfig(
            protocol = protocol,
            remarks = uri.fragment ?: "",
            address = uri.host ?: "",
            port = uri.port,
            id = uri.userInfo ?: "",
            security = query["encryption"] ?: encryption,
            network = query["type"] ?: "tcp",
            headerType = query["headerType"] ?: "",
            host = query["host"] ?: "",
            path = query["path"] ?: query["serviceName"] ?: "",
            streamSecurity = query["security"] ?: streamSecurity,
            sni = query["sni"] ?: "",
            flow = query["flow"] ?: ""
        )
    }

    // ss://BASE64(method:password)@host:port#remarks, or ss://BASE64(method:password@host:port)#remarks
    private fun parseShadowsocks(link: String): ServerConfig? {
        // Everything after '#' is the name. What is left is the body in one of the two forms
        // above.
        val body = link.removePrefix("ss://").substringBefore("#")
        val remarks = URLDecoder.decode(link.substringAfter("#", ""), "UTF-8")
        // With an '@', only the credentials are Base64, with percent-decoding used when the Base64
        // text has no ':'. Without an '@', the whole body is Base64.
        val plain = if ("@" in body) {
            val userInfo = body.substringBeforeLast("@")
            (Utils.decode(userInfo).takeIf { ":" in it } ?: URLDecoder.decode(userInfo, "UTF-8")) +
                    "@" + body.substringAfterLast("@")
        } else {
            Utils.decode(body)
        }
        val userInfo = plain.substringBeforeLast("@")
        val hostPort = plain.substringAfterLast("@", "")
        // A part missing ':' returns null. A bad port becomes 0, which parseShareLink rejects.
        if (":" !in userInfo || ":" !in hostPort) return null
        return ServerConfig(
            protocol = "shadowsocks",
            remarks = remarks,
            address = hostPort.substringBeforeLast(":"),
            port = hostPort.substringAfterLast(":").toIntOrNull() ?: 0,
            id = userInfo.substringAfter(":"),
            security = userInfo.substringBefore(":")
        )
    }

    /** The core's JSON configuration for the stored server [guid]; a custom configuration as it is. */
    fun getV2rayConfig(guid: String): String? {
        // An unknown guid gives null, and the VPN service then fails to start.
        val config = MmkvManager.decodeServerConfig(guid) ?: return null
        if (config.fullConfig.isNotEmpty()) return config.fullConfig
        // Shadowsocks and any other protocol use the servers form with method and password.
        val settings: Map<String, Any> = when (config.protocol) {
            "vmess", "vless" -> mapOf(
                "vnext" to listOf(
                    mapOf(
                        "address" to config.address, "port" to config.port,
                        "users" to listOf(
                            if (config.protocol == "vmess") {
                                mapOf("id" to config.id, "alterId" to config.alterId, "security" to config.security)
                            } else {
                                mapOf("id" to config.id, "encryption" to config.security, "flow" to config.flow)
                            }
                        )
                    )
                )
            )
            "trojan" -> mapOf(
                "servers" to listOf(
                    mapOf("address" to config.address, "port" to config.port, "password" to config.id, "flow" to config.flow)
                )
            )
            else -> mapOf(
                "servers" to listOf(
                    mapOf("address" to config.address, "port" to config.port, "method" to config.security, "password" to config.id)
                )
            )
        }
        val stream = mutableMapOf<String, Any>("network" to config.network, "security" to config.streamSecurity)
        if (config.streamSecurity.isNotEmpty()) {
            // The settings key is named after the security value, so reality gives
            // realitySettings. When sni is empty, the host is used as the server name.
            stream["${config.streamSecurity}Settings"] = mapOf("serverName" to config.sni.ifEmpty { config.host })
        }
        // Only ws, grpc, and tcp with an http header type add transport settings.
        when (config.network) {
            "ws" -> stream["wsSettings"] = mapOf("path" to config.path, "headers" to mapOf("Host" to config.host))
            "grpc" -> stream["grpcSettings"] = mapOf("serviceName" to config.path)
            "tcp" -> if (config.headerType == "http") {
                stream["tcpSettings"] = mapOf(
                    "header" to mapOf("type" to "http", "request" to mapOf("path" to listOf(config.path.ifEmpty { "/" }), "headers" to mapOf("Host" to listOf(config.host))))
                )
            }
        }
        // The stats object and the outbound uplink and downlink policy make the core count the
        // bytes of each outbound, including proxy.
        val v2rayConfig = mapOf(
            "log" to mapOf("loglevel" to "warning"),
            "stats" to JsonObject(),
            "policy" to mapOf("system" to mapOf("statsOutboundUplink" to true, "statsOutboundDownlink" to true)),
            "inbounds" to listOf(
                mapOf(
                    "tag" to "tun", "protocol" to "socks", "listen" to "127.0.0.1", "port" to 10808,
                    "settings" to mapOf("udp" to true), "sniffing" to mapOf("enabled" to true, "destOverride" to listOf("http", "tls"))
                )
            ),
            "outbounds" to listOf(
                mapOf("tag" to "proxy", "protocol" to config.protocol, "settings" to settings, "streamSettings" to stream),
                mapOf("tag" to "direct", "protocol" to "freedom")
            )
        )
        // Pretty printing writes "key": value with a space, which is the form the tests search
        // for.
        return GsonBuilder().setPrettyPrinting().create().toJson(v2rayConfig)
    }
}

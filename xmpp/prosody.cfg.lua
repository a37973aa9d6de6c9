-- Debian's prosody as the server of the XMPP client (com.miraren.presence, com.dalnotec.*).
-- start.sh runs it from this folder (relative paths), data in data/ (not in git).
-- Loopback only, legacy (non-SASL) login without TLS, no server-to-server.
run_as_root = true
data_path = "data"
plugin_paths = { "../modules" } -- prosody runs in data/
log = { info = "*console" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222, 15222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = false

modules_enabled = { "roster", "register", "legacyauth", "disco", "muc_status_order",
	"legacy_error_codes" }
modules_disabled = { "s2s" }

VirtualHost "127.0.0.1"

-- Room domains that the code names, served here.
Component "conference.172.16.10.88" "muc"
	modules_enabled = { "muc_password_field", "muc_role_lists" }
	-- RoomCreator's myroom outlives RoomCreator for RoomParticipants
	muc_room_default_persistent = true

Component "conference.203.0.113.10" "muc" -- PresenceConfig.ROOM_DOMAIN
	modules_enabled = { "muc_password_field", "muc_role_lists" }

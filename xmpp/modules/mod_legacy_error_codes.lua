-- Smack 3.2.1 reads a stanza error's number from the legacy code attribute (XEP-0086), which
-- prosody does not send: add it to the errors that go to clients (401 for a wrong password, ...).
local filters = require "util.filters";

local codes = {
	["bad-request"] = "400"; ["not-authorized"] = "401"; ["forbidden"] = "403";
	["item-not-found"] = "404"; ["not-allowed"] = "405"; ["not-acceptable"] = "406";
	["registration-required"] = "407"; ["conflict"] = "409"; ["internal-server-error"] = "500";
	["feature-not-implemented"] = "501"; ["service-unavailable"] = "503";
	["remote-server-not-found"] = "404"; ["remote-server-timeout"] = "504";
};

local function add_code(stanza)
	if stanza.attr and stanza.attr.type == "error" then
		local err = stanza:get_child("error");
		local condition = err and err:child_with_ns("urn:ietf:params:xml:ns:xmpp-stanzas");
		if condition and not err.attr.code then
			err.attr.code = codes[condition.name];
		end
	end
	return stanza;
end

local function add_filter(session)
	filters.add_filter(session, "stanzas/out", add_code);
end

filters.add_filter_hook(add_filter);

function module.unload()
	filters.remove_filter_hook(add_filter);
end

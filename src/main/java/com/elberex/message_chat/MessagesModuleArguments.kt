/*
 * Argument type for this module; it carries no data.
 */
package com.elberex.message_chat

import com.elberex.modules.ModuleArguments

class MessagesModuleArguments : ModuleArguments
